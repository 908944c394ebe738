/*
 * Pairs a target URL with a string to share. Both are plain strings that stay null until set, and
 * the URL is not checked in any way.
 */
package com.velsator.clickar.objectes;

public class URLRedirect {

    private String redirect_to_url;
    private String string_to_share;

    public URLRedirect(){

    }

    public String getRedirect_to_url() {return redirect_to_url;}
    public void setRedirect_to_url(String redirect_to_url) {this.redirect_to_url = redirect_to_url;}

    public String getString_to_share() {return string_to_share;}
    public void setString_to_share(String string_to_share) {this.string_to_share = string_to_share; }

}
