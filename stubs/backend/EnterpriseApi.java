// Part of the backend stand-in (see BackendServer): the endpoints of one area of the app.
package backend;

class EnterpriseApi {

    static void register(final BackendServer server) {
    }
}
