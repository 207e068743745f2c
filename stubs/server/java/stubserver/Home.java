/*
 * Stand-in backend (see StubServer): the door QR code, door-open records and the user's activities.
 */
package stubserver;

class Home {

    static void register(StubServer server) {
    }
}
