// Part of the stand-in for the app's API server (stubs/server): the flight request endpoints (issue 6) - home and
// abroad cities (getDCity, getCity), OrderCommit, passengers (getPersonList, addPerson, PersonEdit, PersonDelete).
package stubserver;

final class FlightApi {

    static void register(StubServer s) {
    }
}
