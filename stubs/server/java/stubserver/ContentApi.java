// Part of the stand-in for the app's API server (stubs/server): the content endpoints (issue 5) - home data
// (slideshow, tips, news), articles and their pages, the customer-service page, messages and reminds (list, send,
// read, read all, delete), proof and visa picture uploads, attachments to download.
package stubserver;

final class ContentApi {

    static void register(StubServer s) {
    }
}
