/*
 * Holds the storage configuration returned by getStorageConfig: an integer channel and one block
 * each for SFTP, Aliyun and MinIO settings, any of which stays null when the response leaves it
 * out. The nested classes are non-static inner classes, so each of their instances is tied to an
 * enclosing StorageConfigBean.
 */
package com.selvovel.recordservice.http.bean;

public class StorageConfigBean {

    public int channel;
    public SftpBean sftp;
    public Aliyun aliyun;
    public MinioBean minio;

    public class SftpBean {

        public String host;
        /**
         * The port arrives as a string, not an int, so it has to be parsed wherever a number is
         * needed.
         */
        public String port;
        public String uploadPath;
        public String username;
        public String password;
        public Download download;

        public class Download {

            public boolean useTLS;
            public String path;
            public String endpoint;
        }
    }

    public class Aliyun {

        public String path;
        public String bucket;
        public String endpoint;
        public String accessKeyId;
        public String accessKeySecret;
        public String securityToken;
        public String expiration;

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

    /**
     * Only MinioBean overrides toString, so sftp and aliyun print in the default
     * class-name-and-hash form, or as null when absent.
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
}
