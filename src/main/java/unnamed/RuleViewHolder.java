/*
 * Edits one row of a smart-playlist rule list and writes each widget change straight into the
 * parallel lists held by SmartlistAdapter (contentIds, ruleIds, values, andOrValues), at this
 * holder's adapter position. The content spinner drives the rest of the row. Its selection picks
 * which rule names the rule spinner shows, resets the stored rule id, sets the value field's input
 * type and decides whether the date picker replaces typed input. The add and delete buttons change
 * the adapter's lists and then notify the RecyclerView themselves.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.valnevel.musicplayer.ContentProviders.SmartlistBuilder.Content;
import com.valnevel.musicplayer.ContentProviders.SmartlistBuilder.Rules;
import com.valnevel.musicplayer.R;

public class RuleViewHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Owns the shared rule lists, the context and the name arrays that feed both spinners.
     */
    final SmartlistAdapter rulesAdapter;

    TextView titleView;
    Button datePickerButton;
    EditText valueEdit;
    Spinner contentSpinner;
    Spinner ruleSpinner;
    Button deleteButton;
    Button newRuleButton;
    RadioButton andRadio;
    RadioButton orRadio;
    RadioGroup typeGroup;

    /**
     * Finds every widget in the row and registers this holder as the listener for all of them, so
     * each callback below tells widgets apart by view id. The rule spinner starts with the string
     * rule names.
     */
    public RuleViewHolder(SmartlistAdapter adapter, View view) {
        super(view);

        rulesAdapter = adapter;

        titleView = (TextView) view.findViewById(R.id.textView_rule_title);
        datePickerButton = (Button) view.findViewById(R.id.button_date_picker);
        datePickerButton.setOnClickListener(this);
        valueEdit = (EditText) view.findViewById(R.id.editText_rule_value);
        valueEdit.addTextChangedListener(this);
        contentSpinner = (Spinner) view.findViewById(R.id.spinner_content);
        ruleSpinner = (Spinner) view.findViewById(R.id.spinner_rule);
        deleteButton = (Button) view.findViewById(R.id.button_delete_rule);
        newRuleButton = (Button) view.findViewById(R.id.button_new_rule);
        andRadio = (RadioButton) view.findViewById(R.id.radioButton_type_and);
        orRadio = (RadioButton) view.findViewById(R.id.radioButton_type_or);
        typeGroup = (RadioGroup) view.findViewById(R.id.radiogroup_type);

        contentSpinner.setAdapter(new ArrayAdapter<>(adapter.context, android.R.layout.simple_spinner_dropdown_item, adapter.contentNames));
        ruleSpinner.setAdapter(new ArrayAdapter<>(adapter.context, android.R.layout.simple_spinner_dropdown_item, adapter.stringRuleNames));
        contentSpinner.setOnItemSelectedListener(this);
        ruleSpinner.setOnItemSelectedListener(this);
        deleteButton.setOnClickListener(this);
        newRuleButton.setOnClickListener(this);
        andRadio.setOnCheckedChangeListener(this);
        orRadio.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view){

        switch(view.getId()){

            case R.id.button_date_picker: // Open date dialog
                // The dialog opens only when the content id stored for this row, parsed as an
                // integer, is 9 or more. Otherwise the button does nothing; onItemSelected also
                // hides it for content positions below 9.
                if(Integer.valueOf(rulesAdapter.contentIds.get(getAdapterPosition())) >= 9) {
                    new SortDialogPresenter(rulesAdapter.context).showSmartlistDatesDialog(rulesAdapter, getAdapterPosition(), valueEdit);
                }
                break;

            case R.id.button_delete_rule: // Delete the rule

                    // Removes this row's rule from the adapter, then redraws the row above and
                    // removes this row from the view.
                    rulesAdapter.removeRule(getAdapterPosition());

                rulesAdapter.notifyItemChanged(getAdapterPosition() - 1);
                rulesAdapter.notifyItemRemoved(getAdapterPosition());

                break;

            case R.id.button_new_rule: // Add a new rule

                // The indices are read from values after addRule has run. size()-1 is announced as
                // the inserted row and size()-2, the row before it, is redrawn. For example, if
                // addRule appends one entry to two rules, values has three entries, so row 1 is
                // redrawn and row 2 inserted.
                rulesAdapter.addRule();

                rulesAdapter.notifyItemChanged(rulesAdapter.values.size() - 2);
                rulesAdapter.notifyItemInserted(rulesAdapter.values.size() - 1);
                break;

        }
    }

    /**
     * Shared by both spinners and split by the spinner's view id.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch(parent.getId()){

            case R.id.spinner_content:

                System.out.println("ON SELECT REGISTERED POSITION: " + position);

                // Content positions 0 to 3 take string rules and plain text input, and positions
                // from 4 up take numeric rules and decimal number input. In both cases the rule id
                // is reset to the first entry of the matching rule array, so the stored id belongs
                // to the list now shown. For example, choosing position 5 loads intRuleNames and
                // stores Integer_Array_Rule_Values[0].
                if(position < 4) {
                    ruleSpinner.setAdapter(new ArrayAdapter<>(rulesAdapter.context, android.R.layout.simple_spinner_dropdown_item, rulesAdapter.stringRuleNames));
                    rulesAdapter.ruleIds.set(getAdapterPosition(), String.valueOf(Rules.String_Array_Rule_Values[0]));
                    valueEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    ruleSpinner.setAdapter(new ArrayAdapter<>(rulesAdapter.context, android.R.layout.simple_spinner_dropdown_item, rulesAdapter.intRuleNames));
                    rulesAdapter.ruleIds.set(getAdapterPosition(), String.valueOf(Rules.Integer_Array_Rule_Values[0]));
                    valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }

                // From position 9 up the value comes from the date dialog, so typing is disabled
                // and the picker is shown. Below 9 it is the reverse.
                if(position >= 9) {
                    datePickerButton.setVisibility(View.VISIBLE);
                    valueEdit.setEnabled(false);
                } else {
                    valueEdit.setEnabled(true);
                    datePickerButton.setVisibility(View.GONE);
                }

                // Stores the content id mapped from the spinner position, not the position itself.
                rulesAdapter.contentIds.set(getAdapterPosition(), String.valueOf(Content.Content_Array_Values[position]));
                break;

            case R.id.spinner_rule:
                // Maps the rule position through the rule array that matches the content spinner's
                // current position, using the same split at 4 as above.
                if(contentSpinner.getSelectedItemPosition() < 4) {
                    rulesAdapter.ruleIds.set(getAdapterPosition(), String.valueOf(Rules.String_Array_Rule_Values[position]));
                } else {
                    rulesAdapter.ruleIds.set(getAdapterPosition(), String.valueOf(Rules.Integer_Array_Rule_Values[position]));
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Nothing here...
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Nothing here...
    }

    /**
     * While the adapter's hasChanges flag is set, this text change is not copied into values. The
     * flag is cleared on every call, so only the first change after it was set is skipped.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if(!rulesAdapter.hasChanges) {
            rulesAdapter.values.set(getAdapterPosition(), editable.toString());
        }

        rulesAdapter.hasChanges = false;
    }

    /**
     * Both radio buttons report here, and either may be the one that changed. The row's value
     * therefore comes from andRadio's current state rather than the parameters: checked means AND,
     * anything else means OR.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        if(andRadio.isChecked()){
            rulesAdapter.andOrValues.set(getAdapterPosition(), "AND");
        } else {
            rulesAdapter.andOrValues.set(getAdapterPosition(), "OR");
        }

    }
}
