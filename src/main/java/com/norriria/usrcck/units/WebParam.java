/*
 * Mutable holder for the five strings that WebObject sends as login query parameters; the domain
 * also supplies the scheme and host of the login address. It has plain getters and setters, with
 * no validation or trimming.
 */
package com.norriria.usrcck.units;

public class WebParam {
    private String app_id;
    private String client_key;
    private String domain;
    private String agent_id; //代理ID
    private String promoter_id;
    /**
     * Defaults every field to an empty string, so getters return non-null until a setter or the
     * other constructor supplies null.
     */
    public WebParam() {
        this.app_id = "";
        this.client_key = "";
        this.domain = "";
        this.agent_id="";
        this.promoter_id = "";
    }
    /**
     * Stores the arguments as given, by position and with no null checks, so swapping two
     * arguments silently swaps their query parameters.
     */
    public WebParam(String app_id, String client_key, String domain, String agent_id, String promoter_id) {
        this.app_id = app_id;
        this.client_key = client_key;
        this.domain = domain;
        this.agent_id = agent_id;
        this.promoter_id = promoter_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getClient_key() {
        return client_key;
    }

    public void setClient_key(String client_key) {
        this.client_key = client_key;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }
    public String getPromoter_id() {
        return promoter_id;
    }

    public void setPromoter_id(String promoter_id) {
        this.promoter_id = promoter_id;
    }



}
