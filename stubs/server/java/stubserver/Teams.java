/*
 * Stand-in backend (see StubServer): advice, team introductions, the user's team and its members.
 */
package stubserver;

class Teams {

    static void register(StubServer server) {
    }
}
