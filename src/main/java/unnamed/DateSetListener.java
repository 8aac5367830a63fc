/*
 * Receives the date chosen in a picker dialog for one smartlist rule. It stores that date as epoch
 * milliseconds in the rule's slot of the adapter's values, marks the adapter changed and shows the
 * formatted date in the rule's text field.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener{

    final SmartlistAdapter adapter;
    final int position;
    final EditText editText;

    DateSetListener(SmartlistAdapter adapter, int position, EditText editText){
        this.adapter = adapter;
        this.position = position;
        this.editText = editText;
    }


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The calendar starts from the current moment and only year, month and day are replaced,
        // so the stored time of day is the time the date was confirmed, not midnight.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        long date = cal.getTimeInMillis();
        adapter.values.set(position, String.valueOf(date));
        adapter.hasChanges = true;
        editText.setText(UiUtils.formatDate(date));
    }
}
