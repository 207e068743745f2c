/*
 * Stand-in backend (see StubServer): visitors and invite cards.
 */
package stubserver;

class Visitors {

    static void register(StubServer server) {
    }
}
