/*
 * Edits a smartlist as a list of rules, one RecyclerView row per rule. Each rule sits at the same
 * index across four parallel string lists (value, rule id, content id and AND/OR joiner), so every
 * add, remove or read must touch all four in step. For date content, DateSetListener writes the
 * picked date back into values, and rule spinner selection is deferred to SpinnerSelectRunnable.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.valnevel.musicplayer.ContentProviders.SmartlistBuilder.Content;
import com.valnevel.musicplayer.ContentProviders.SmartlistBuilder.Rules;
import com.valnevel.musicplayer.ContentProviders.SmartlistBuilder.SmartlistRule;
import com.valnevel.musicplayer.ContentProviders.SmartlistBuilder.SmartlistRules;
import com.valnevel.musicplayer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class SmartlistAdapter extends RecyclerView.Adapter<RuleViewHolder> {

    Context context;
    /**
     * Per-rule value: free text, epoch milliseconds as a decimal string, or one of the
     * VALUE_LAST_* tokens for relative dates.
     */
    ArrayList<String> values;
    /**
     * Rule ids are stored as decimal strings and parsed back with Integer.valueOf when bound, so
     * every entry must be numeric.
     */
    ArrayList<String> ruleIds;
    ArrayList<String> contentIds;
    ArrayList<String> andOrValues;
    Resources resources;
    String[] contentNames;
    String[] stringRuleNames;
    String[] intRuleNames;
    /**
     * This field is package-visible so that DateSetListener can set it when a date is picked.
     */
    boolean hasChanges = false;




    /**
     * Builds an editor holding one default rule, so there is always a first row; that row's delete
     * button is kept invisible, so it cannot be removed.
     */
    public SmartlistAdapter(Context context) {

        this.context = context;


        resources = context.getResources();
        contentNames = resources.getStringArray(R.array.SMARTLIST_SPINNER_content_array);
        stringRuleNames = resources.getStringArray(R.array.SMARTLIST_SPINNER_string_rules_array);
        intRuleNames = resources.getStringArray(R.array.SMARTLIST_SPINNER_int_rules_array);




        andOrValues = new ArrayList<String>(Arrays.asList("AND"));
        values = new ArrayList<String>(Arrays.asList(""));
        ruleIds = new ArrayList<String>(Arrays.asList(String.valueOf(Rules.String_Array_Rule_Values[0])));
        contentIds = new ArrayList<String>(Arrays.asList(String.valueOf(Content.Content_Array_Values[0])));
    }

    /**
     * Loads an existing smartlist: rule i becomes index i in all four lists, with its int fields
     * stored as strings. An empty rules set gives zero rows.
     */
    public SmartlistAdapter(Context context, SmartlistRules rules) {
        this.context = context;

        resources = context.getResources();

        andOrValues = new ArrayList<>();
        values = new ArrayList<>();
        ruleIds = new ArrayList<>();
        contentIds = new ArrayList<>();

        contentNames = resources.getStringArray(R.array.SMARTLIST_SPINNER_content_array);
        stringRuleNames = resources.getStringArray(R.array.SMARTLIST_SPINNER_string_rules_array);
        intRuleNames = resources.getStringArray(R.array.SMARTLIST_SPINNER_int_rules_array);




        for (int i = 0; i < rules.size(); i++) {

            SmartlistRule rule = rules.get(i);
            values.add(rule.getValue());
            ruleIds.add(String.valueOf(rule.getRule()));
            andOrValues.add(rule.getType());
            contentIds.add(String.valueOf(rule.getContent()));
            System.out.println("RULE: " + i + " " + rule.getRule());
        }


    }

    @Override
    public RuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_custom_alert_dialog_smartlist, parent, false);

        return new RuleViewHolder(this, v);
    }


    @Override
    public void onBindViewHolder(final RuleViewHolder holder, final int position) {


        // Only the last rule shows the add button, which matches addRule appending at the end.
        if (position == ruleIds.size() - 1) {
            holder.newRuleButton.setVisibility(View.VISIBLE);
        } else {
            holder.newRuleButton.setVisibility(View.GONE);
        }


        hasChanges = true;
        // Rows are numbered from 1, so position 0 is titled with the rule string plus " 1".
        holder.titleView.setText(context.getResources().getString(R.string.SMARTLIST_text_rule) + " " + String.valueOf(position + 1));


        if (position == 0) {
            holder.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }


        // The AND/OR group appears on every rule except the last; a single rule is also the last
        // one, so it shows no group.
        if (andOrValues.size() == 1 || position == (andOrValues.size() - 1)) {
            holder.typeGroup.setVisibility(View.GONE);
        } else {
            holder.typeGroup.setVisibility(View.VISIBLE);
        }


        // content id selects the matching content spinner entry
        switch (Integer.valueOf(contentIds.get(position))) {
            // Content ids outside 0–10 match no case and leave the spinner unchanged, so a
            // recycled row can keep another rule's choice.
            case 0:
                holder.contentSpinner.setSelection(0, false);
                break;
            case 1:
                holder.contentSpinner.setSelection(1, false);
                break;
            case 2:
                holder.contentSpinner.setSelection(2, false);
                break;
            case 3:
                holder.contentSpinner.setSelection(3, false);
                break;
            case 4:
                holder.contentSpinner.setSelection(4, false);
                break;
            case 5:
                holder.contentSpinner.setSelection(5, false);
                break;
            case 6:
                holder.contentSpinner.setSelection(6, false);
                break;
            case 7:
                holder.contentSpinner.setSelection(7, false);
                break;
            case 8:
                holder.contentSpinner.setSelection(8, false);
                break;
            case 9:
                holder.contentSpinner.setSelection(9, false);
                break;
            case 10:
                holder.contentSpinner.setSelection(10, false);
                break;
        }


        // Spinner entries 9 and 10 are date content: the field becomes read-only and is filled
        // through the date picker, showing either a relative-date label or a formatted date.
        if (holder.contentSpinner.getSelectedItemPosition() >= 9) {

            if (!values.get(position).equals("")) {
                hasChanges = true;

                if (values.get(position).equals("VALUE_LAST_DAY")) {

                    holder.valueEdit.setText(resources.getString(R.string.SMARTLIST_last_day));

                } else if (values.get(position).equals("VALUE_LAST_WEEK")) {

                    holder.valueEdit.setText(resources.getString(R.string.SMARTLIST_last_week));

                } else if (values.get(position).equals("VALUE_LAST_MONTH")) {

                    holder.valueEdit.setText(resources.getString(R.string.SMARTLIST_last_month));

                } else if (values.get(position).equals("VALUE_LAST_YEAR")) {

                    holder.valueEdit.setText(resources.getString(R.string.SMARTLIST_last_year));

                } else {
                    // Any other value must be epoch milliseconds as written by DateSetListener,
                    // since Long.valueOf throws on anything else.
                    holder.valueEdit.setText(UiUtils.formatDate(Long.valueOf(values.get(position))));
                }
            } else {
                holder.valueEdit.setText("");
            }

            holder.datePickerButton.setVisibility(View.VISIBLE);
            // The field is disabled so the date can only change through the picker button.
            holder.valueEdit.setEnabled(false);
        } else {
            hasChanges = true;
            // Non-date content shows the raw value and turns typing back on, because a recycled
            // row may have been disabled by a date rule.
            holder.valueEdit.setText(values.get(position));
            holder.datePickerButton.setVisibility(View.GONE);
            holder.valueEdit.setEnabled(true);
        }


        if (andOrValues.get(position).equals("AND")) {
            holder.andRadio.setChecked(true);
        } else {
            holder.orRadio.setChecked(true);
        }


        final int rule = Integer.valueOf(ruleIds.get(position));

        // rule ids above 25 use the numeric rule names
        if (rule > 25) {
            holder.ruleSpinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, intRuleNames));
        } else {
            holder.ruleSpinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, stringRuleNames));
        }

        System.out.println("POSITION: " + position + " RULE: " + rule);


        // The selection is posted to the spinner's message queue, so it runs after this bind
        // returns; SpinnerSelectRunnable maps the rule id to a spinner entry.
        holder.ruleSpinner.post(new SpinnerSelectRunnable(this, rule, holder));


    }


    @Override
    public int getItemCount() {
        // ruleIds sets the row count, so the four lists must always be the same length.
        return ruleIds.size();
    }

    /**
     * These getters return the live lists rather than copies, so callers both see and can change
     * the adapter's state.
     */
    public ArrayList<String> getValues() {
        return values;
    }

    public ArrayList<String> getRuleIds() {
        return ruleIds;
    }

    public ArrayList<String> getContentIds() {
        return contentIds;
    }

    public ArrayList<String> getAndOrValues() {
        return andOrValues;
    }


    public void setValue(int position, String value) {
        values.set(position, value);
        notifyItemChanged(position);
    }


    /**
     * Appends a default rule to all four lists but sends no notification. The caller must notify,
     * including the former last row, whose add button and AND/OR group change.
     */
    final void addRule() {

        andOrValues.add("AND");
        values.add("");
        ruleIds.add(String.valueOf(Rules.String_Array_Rule_Values[0]));
        contentIds.add(String.valueOf(Content.Content_Array_Values[0]));

    }

    /**
     * Removes the rule at this position from all four lists in step, sending no notification; a
     * position out of range throws IndexOutOfBoundsException from the first list.
     */
    final void removeRule(int position) {

        andOrValues.remove(position);
        values.remove(position);
        ruleIds.remove(position);
        contentIds.remove(position);

    }


    /**
     * Opens a date picker preset from the rule's current value; DateSetListener writes the chosen
     * date back.
     */
    public void showDatePicker(EditText editText, int position) {


        DatePickerDialog.OnDateSetListener dateSet = new DateSetListener(this, position, editText);


        Calendar calendar = Calendar.getInstance();


        // A relative token opens the picker that many days before today: VALUE_LAST_WEEK presets 7
        // days ago, VALUE_LAST_MONTH 28 days and VALUE_LAST_YEAR 365 days.
        if (values.get(position).equals("VALUE_LAST_DAY")) {
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        } else if (values.get(position).equals("VALUE_LAST_WEEK")) {
            calendar.add(Calendar.DAY_OF_YEAR, -7);
        } else if (values.get(position).equals("VALUE_LAST_MONTH")) {
            calendar.add(Calendar.DAY_OF_YEAR, -28);
        } else if (values.get(position).equals("VALUE_LAST_YEAR")) {
            calendar.add(Calendar.DAY_OF_YEAR, -365);
        } else if (values.get(position).equals("")) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTimeInMillis(Long.valueOf(values.get(position)));

        }


        // Calendar months are 0-based, which is also what DatePickerDialog expects, so no
        // conversion is needed.
        new DatePickerDialog(
                context
                , dateSet
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

}
