// Part of the stand-in for the app's API server (stubs/server): the order endpoints (issue 7) - order list and
// detail, cancel, travel plans, pay, change / refund requests, and the staff's order actions under /operator/
// (price an order, move its status, attach plans and legs).
package stubserver;

final class OrderApi {

    static void register(StubServer s) {
    }
}
