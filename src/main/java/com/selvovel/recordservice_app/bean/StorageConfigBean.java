/*
 * Groups storage settings: a channel number plus SftpBean, Aliyun and MinioBean
 * sub-configurations, each a plain set of public fields. The nested classes are inner (non-static)
 * classes, so creating one in code requires an enclosing instance.
 */
package com.selvovel.recordservice_app.bean;

public class StorageConfigBean {
    public int channel ;//存储渠道
    public SftpBean sftp;
    public Aliyun aliyun;
    public MinioBean minio;

    /**
     * SftpBean and Aliyun define no toString, so they print in Object's default class-and-hash
     * form, while MinioBean prints each of its fields; a null part prints as null.
     */
    @Override
    public String toString() {
        return "StorageConfigBean{" +
                "channel=" + channel +
                ", sftp=" + sftp +
                ", aliyun=" + aliyun +
                ", minio=" + minio +
                '}';
    }

    public class SftpBean {
        public String host;
        public String port;
        public String username;
        public String password;
        public String uploadPath;
        public Download download;

        /**
         * Inner class of SftpBean, so each Download is tied to an SftpBean instance.
         */
        public class Download {
            public String endpoint;
            public String path;
            public boolean useTLS;
        }

    }

    public class Aliyun {
        public String endpoint;
        public String accessKeyId;
        public String accessKeySecret;
        public String securityToken;
        public String expiration;
        public String bucket;
        public String path;
    }

    public class MinioBean {
        public String accessKeyId;

        public String bucket;
        public String endpoint;
        public String accessKeySecret;
        public String uploadPath;
        public String authType;

        @Override
        public String toString() {
            return "MinioBean{" +
                    "accessKeyId='" + accessKeyId + '\'' +
                    ", bucket='" + bucket + '\'' +
                    ", endpoint='" + endpoint + '\'' +
                    ", accessKeySecret='" + accessKeySecret + '\'' +
                    ", uploadPath='" + uploadPath + '\'' +
                    ", authType='" + authType + '\'' +
                    '}';
        }

    }
}
