/*
 * Stand-in backend (see StubServer): the service tab, notices, activities and sign-up.
 */
package stubserver;

class Notices {

    static void register(StubServer server) {
    }
}
