/*
 * Carries the result of getAudioRes: the resource URL plus its name, project and version. @Keep
 * stops code shrinking from stripping the fields that reflection fills.
 */
package com.selvovel.recordservice.http.bean;

import androidx.annotation.Keep;

@Keep
public class AudioData {

    public String resUrl;
    public String name;
    public String project;
    public String version;

    @Override
    public String toString() {
        return "AudioData{" +
                "resUrl='" + resUrl + '\'' +
                ", name='" + name + '\'' +
                ", project='" + project + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
