/*
 * Holds connection and behaviour settings: API host, session and token, app id and secret, user,
 * download URL, face mode and four boolean output flags. The fields are public and also have
 * setters, so an instance stays mutable after creation. The nested Builder collects the same
 * values, and create() builds a fresh instance from them. It copies string fields only when they
 * are non-null, copies face mode unless it is -1, and always copies the booleans.
 */
package com.selvovel.glass3.microservice.force.client.parameter;

import java.io.Serializable;

public class ForceParameter implements Serializable {
    /**
     * Default host, which stays in place when the Builder's apiHost is null.
     */
    public String apiHost = "https://api.glass.example:8443";

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String sessionId;
    public String token;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String appId;
    public String appSecret;
    public String userId;
    public String downloadUrl;
    public int faceMode;
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFaceMode(int faceMode) {
        this.faceMode = faceMode;
    }

    public boolean glassResult;
    public boolean glassVoice;
    public boolean glassShock;
    public boolean needBigPic;

    public void setGlassResult(boolean glassResult) {
        this.glassResult = glassResult;
    }

    public void setGlassVoice(boolean glassVoice) {
        this.glassVoice = glassVoice;
    }

    public void setGlassShock(boolean glassShock) {
        this.glassShock = glassShock;
    }

    public void setNeedBigPic(boolean needBigPic) {
        this.needBigPic = needBigPic;
    }

    /**
     * The Builder's fields are public and start at null, false or 0. The exception is apiHost,
     * which starts with the same default host as ForceParameter.
     */
    public static class Builder {
        public String sessionId;
        public String token;
        public String appId;
        public String appSecret;
        public String userId;
        public String apiHost = "https://api.glass.example:8443";
        public String downloadUrl;
        public int faceMode;
        public boolean glassResult;
        public boolean glassVoice;
        public boolean glassShock;
        public boolean needBigPic;
        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setApiHost(String apiHost) {
            this.apiHost = apiHost;
            return this;
        }

        public Builder setGlassResult(boolean glassResult) {
            this.glassResult = glassResult;
            return this;
        }

        public Builder setGlassVoice(boolean glassVoice) {
            this.glassVoice = glassVoice;
            return this;
        }

        public Builder setGlassShock(boolean glassShock) {
            this.glassShock = glassShock;
            return this;
        }

        public Builder setNeedBigPic(boolean needBigPic) {
            this.needBigPic = needBigPic;
            return this;
        }

        public Builder setFaceMode(int faceMode) {
            this.faceMode = faceMode;
            return this;
        }
        public Builder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }
        /**
         * The null checks only matter where ForceParameter has a default of its own. For the other
         * strings, skipping a null leaves the field null anyway.
         */
        public ForceParameter create() {
            ForceParameter forceParameter = new ForceParameter();
            //--------------接口参数----------------------------
            if (userId!=null){
                forceParameter.setUserId(userId);
            }
            if (appId!=null){
                forceParameter.setAppId(appId);
            }
            if (appSecret!=null){
                forceParameter.setAppSecret(appSecret);
            }
            // Example: calling setApiHost(null) on the Builder skips this copy, so the result
            // keeps ForceParameter's default host rather than null.
            if (apiHost!=null){
                forceParameter.setApiHost(apiHost);
            }
            if (sessionId!=null){
                forceParameter.setSessionId(sessionId);
            }
            if (token!=null){
                forceParameter.setToken(token);
            }
            if (downloadUrl!=null){
                forceParameter.setDownloadUrl(downloadUrl);
            }
            // The Builder's faceMode starts at 0, so it is copied unless it is set to -1. With -1,
            // the result keeps its own default of 0.
            if (faceMode!=-1){
                forceParameter.setFaceMode(faceMode);
            }
                // The output flags have no sentinel value and are always copied, so any flag left
                // unset on the Builder yields false.
                forceParameter.setGlassResult(glassResult);
                forceParameter.setGlassVoice(glassVoice);
                forceParameter.setGlassShock(glassShock);

            // needBigPic is copied the same way, so the returned instance reflects each of the
            // Builder's four booleans.
            forceParameter.setNeedBigPic(needBigPic);

            return forceParameter;
        }


    }
}
