/* STAND-IN backend (see BackendServer): the endpoints of the Mine tab (user info, avatar, staff, groups, roles, companies, invitation). */
package com.torrelix.stub.backend;

final class MineEndpoints {
    private MineEndpoints() {}

    static void register(BackendServer server) {
    }
}
