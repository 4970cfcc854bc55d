/*
 * Wraps a BankDepositActivity.DepositAction as a Runnable. run() calls runPrimaryAction for dType
 * 0 and runSecondaryAction for any other value, passing dUser to either one.
 */
package com.dalmevex.ninetyfive;

// Runs one of the two deposit actions, chosen by type
public final class DepositActionRunnable implements Runnable {
    public final int dType;
    public final BankDepositActivity.DepositAction dUser;

    public DepositActionRunnable(BankDepositActivity.DepositAction depositAction, int i) {
        this.dType = i;
        this.dUser = depositAction;
    }

    @Override
    public final void run() {
        // Every non-zero type, including negative values, takes the secondary action.
        switch (this.dType) {
            case 0:
                BankDepositActivity.DepositAction.runPrimaryAction(this.dUser);
                return;
            default:
                BankDepositActivity.DepositAction.runSecondaryAction(this.dUser);
                return;
        }
    }
}
