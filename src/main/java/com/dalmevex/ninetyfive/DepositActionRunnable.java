/*
 * Wraps a BankDepositActivity.DepositAction as a Runnable. run() calls runPrimaryAction for
 * actionType 0 and runSecondaryAction for any other value, passing depositAction to either one.
 */
package com.dalmevex.ninetyfive;

// Runs one of the two deposit actions, chosen by type
public final class DepositActionRunnable implements Runnable {
    public final int actionType;
    public final BankDepositActivity.DepositAction depositAction;

    public DepositActionRunnable(BankDepositActivity.DepositAction depositAction, int actionType) {
        this.actionType = actionType;
        this.depositAction = depositAction;
    }

    @Override
    public final void run() {
        // Every non-zero type, including negative values, takes the secondary action.
        switch (this.actionType) {
            case 0:
                BankDepositActivity.DepositAction.runPrimaryAction(this.depositAction);
                return;
            default:
                BankDepositActivity.DepositAction.runSecondaryAction(this.depositAction);
                return;
        }
    }
}
