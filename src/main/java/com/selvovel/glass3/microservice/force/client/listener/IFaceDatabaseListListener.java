/*
 * Callback delivering a list of GsFaceLibrary.FaceDatabase entries on success, or an integer code
 * and message on failure.
 */
package com.selvovel.glass3.microservice.force.client.listener;

import com.selvovel.glass3.microservice.force.entity.GsFaceLibrary;

import java.util.List;

public interface IFaceDatabaseListListener {
    void onFail(int code, String msg);

    void onSuccess(List<GsFaceLibrary.FaceDatabase> list);

}
