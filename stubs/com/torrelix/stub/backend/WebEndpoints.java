/* STAND-IN backend (see BackendServer): the endpoints of the H5 pages and their bridge. */
package com.torrelix.stub.backend;

final class WebEndpoints {
    private WebEndpoints() {}

    static void register(BackendServer server) {
    }
}
