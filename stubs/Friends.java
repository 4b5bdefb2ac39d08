/*
 * Stand-in for the friends and invite service (relation and open API).
 */
package stubs;

final class Friends {

    private Friends() {
    }

    static void register() {
    }
}
