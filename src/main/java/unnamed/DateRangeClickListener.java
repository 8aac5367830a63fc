/*
 * Applies a date-range choice to one smart list filter field: entries 0 to 3 store a fixed range
 * token, and entry 4 hands the field's text box to the adapter's date picker.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

class DateRangeClickListener implements DialogInterface.OnClickListener {
    final SortDialogPresenter owner;

    final SmartlistAdapter filterHandler;
    final int dateField;
    final EditText rangeEditText;

    DateRangeClickListener(SortDialogPresenter presenter, SmartlistAdapter smartlistAdapter, int field, EditText editText) {
        this.owner = presenter;
        this.filterHandler = smartlistAdapter;
        this.dateField = field;
        this.rangeEditText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                filterHandler.setValue(dateField, "VALUE_LAST_DAY");
                break;
            case 1:
                filterHandler.setValue(dateField, "VALUE_LAST_WEEK");
                break;
            case 2:
                filterHandler.setValue(dateField, "VALUE_LAST_MONTH");
                break;
            case 3:
                filterHandler.setValue(dateField, "VALUE_LAST_YEAR");
                break;
            case 4:
                // This case sets no value itself; the picker gets the same field index.
                filterHandler.showDatePicker(rangeEditText, dateField);
                break;
        }
        // Closes the dialog in every case, even after the picker opens; indexes above 4 only close
        // it.
        dialog.dismiss();
    }
}
