/*
 * Carries one package-visible token string. No code here acts on it.
 */
package com.daltenix;

class ConnectParams
{
	String token;
}
