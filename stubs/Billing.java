/*
 * Stand-in for the billing service (pay types, pay guide, card pay, balance, records). It always answers unpaid.
 */
package stubs;

final class Billing {

    private Billing() {
    }

    static void register() {
    }
}
