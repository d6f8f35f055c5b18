/* STAND-IN backend (see BackendServer): the endpoints of login and register (password/code/domain login, SMS codes, passwords, agreement, user info). */
package com.torrelix.stub.backend;

final class LoginEndpoints {
    private LoginEndpoints() {}

    static void register(BackendServer server) {
    }
}
