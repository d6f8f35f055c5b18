/* STAND-IN backend (see BackendServer): the endpoints of the start chain (auto-login, system code, white list, config URLs, adverts, product report, device registration, logout). */
package com.torrelix.stub.backend;

final class StartEndpoints {
    private StartEndpoints() {}

    static void register(BackendServer server) {
    }
}
