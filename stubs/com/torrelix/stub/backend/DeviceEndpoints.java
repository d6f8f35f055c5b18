/* STAND-IN backend (see BackendServer): the endpoints of location reporting (GIS period/upload) and the update check (app version). */
package com.torrelix.stub.backend;

final class DeviceEndpoints {
    private DeviceEndpoints() {}

    static void register(BackendServer server) {
    }
}
