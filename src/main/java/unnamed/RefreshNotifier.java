/*
 * UI-thread step of RefreshTask: refreshes the grid adapter if there is one, otherwise the list
 * adapter, and does nothing when neither exists.
 */
package unnamed;

class RefreshNotifier implements Runnable {
	final RefreshTask owner;
	
	RefreshNotifier(RefreshTask owner) {this.owner = owner;}
	@Override
	public void run() {
		if (owner.fragment.gridSelection != null) {
			owner.fragment.gridSelection.notifyDataSetChanged();}
		else if (owner.fragment.listSelection != null) {
			owner.fragment.listSelection.notifyDataSetChanged(); }
	}
}
