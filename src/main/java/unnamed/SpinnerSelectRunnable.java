/*
 * Selects the rule spinner entry that matches a stored rule id, and runs after being posted to the
 * spinner by SmartlistAdapter. Ids 20–25 go with the string rule names and 26–31 with the int rule
 * names the adapter installs for ids above 25. Each group covers spinner entries 0–5 in order.
 */
package unnamed;

class SpinnerSelectRunnable implements Runnable{

    final SmartlistAdapter adapter;
    final int ruleId;
    final RuleViewHolder holder;

    SpinnerSelectRunnable(SmartlistAdapter adapter, int ruleId, RuleViewHolder holder){
        this.adapter = adapter;
        this.ruleId = ruleId;
        this.holder = holder;
    }

    @Override
    public void run() {

        // rule ids 20-25 and 26-31 each map onto the six spinner entries
        switch (ruleId) {
            // Ids outside 20–31 match no case, so no selection is made; the false flag turns off
            // the selection animation.
            case 20:
                holder.ruleSpinner.setSelection(0, false);
                break;
            case 21:
                holder.ruleSpinner.setSelection(1, false);
                break;
            case 22:
                holder.ruleSpinner.setSelection(2, false);
                break;
            case 23:
                holder.ruleSpinner.setSelection(3, false);
                break;
            case 24:
                System.out.println("starts with rule");
                holder.ruleSpinner.setSelection(4, false);
                break;
            case 25:
                holder.ruleSpinner.setSelection(5, false);
                break;
            // In this group the entry index is id − 26, so 28 selects entry 2; above, it is id −
            // 20, so 22 also selects entry 2.
            case 26:
                holder.ruleSpinner.setSelection(0, false);
                break;
            case 27:

                holder.ruleSpinner.setSelection(1, false);
                break;
            case 28:
                holder.ruleSpinner.setSelection(2, false);
                break;
            case 29:
                holder.ruleSpinner.setSelection(3, false);
                break;
            case 30:

                System.out.println("less than rule");

                holder.ruleSpinner.setSelection(4, false);
                break;
            case 31:

                holder.ruleSpinner.setSelection(5, false);
                break;
        }

    }
}
