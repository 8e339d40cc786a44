/*
 * Part of the backend stand-in (see Backend): the SaveGdctApi methods of this area.
 */
package backend;

class AccountApi {

    static void install() {
    }
}
