/*
 * Stand-in backend (see StubServer): meeting rooms and bookings.
 */
package stubserver;

class Meetings {

    static void register(StubServer server) {
    }
}
