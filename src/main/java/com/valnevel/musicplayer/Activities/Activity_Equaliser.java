/*
 * Hosts the equaliser screen. It binds to Music_Service in onStart. Once an effects provider has
 * been handed in through the static setters, the init hooks build band sliders, bass boost,
 * virtualiser and playback-parameter controls from the live audio effects. Slider and switch
 * listeners are separate classes that reach back into this activity through the public accessors
 * to reach the effects and settings. In onStop the current preset, band levels and effect
 * properties are written to EqualiserSettings. In onDestroy the service is unbound if a bind was
 * recorded.
 */
package com.valnevel.musicplayer.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

import java.util.ArrayList;

import unnamed.AudioSupport;
import unnamed.BandLevelSeekListener;
import unnamed.BassBoostSeekListener;
import unnamed.EqualiserEnableListener;
import unnamed.EqualiserServiceConnection;
import unnamed.EqualiserSettings;
import unnamed.UiUtils;
import unnamed.MusicPlayer;
import unnamed.PitchSeekListener;
import unnamed.SpeedSeekListener;
import unnamed.ThemePreferences;
import unnamed.VirtualizerSeekListener;

public class Activity_Equaliser extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Private fields.
     */
    private boolean serviceBound = false;
    /**
     * Theme id read in applyTheme: 1 selects the dark style and white band labels, and any other
     * value selects the light style with black labels.
     */
    private int theme;
    private int defaultPreset = 1;
    /**
     * Upper bound of the pitch and speed sliders, so their progress runs from 0 to 200.
     */
    private int maxProgress = 200;

    /**
     * Audio Effects
     */
    private Equalizer equaliser;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    /**
     * One slider per equaliser band in band order, so list index i is band i; only setupEqualiser
     * fills it.
     */
    private ArrayList<SeekBar> bandSeekBars = new ArrayList<>();
    /**
     * Preset names in preset-index order, followed by one custom entry, so the last index always
     * means custom.
     */
    private ArrayList<String> presetNames = new ArrayList<>();
    private AppCompatSeekBar bassBoostSeekBar, virtualiserSeekBar;

    /**
     * Playback Parameters
     */
    private AppCompatSeekBar pitchSeekBar, speedSeekBar;
    private TextView pitchText, speedText;

    /**
     * Views
     */
    private LinearLayout equaliserRoot;
    private RelativeLayout audioEffectsView, playbackParamsView;

    /**
     * Other
     */
    private Resources resources;
    private EqualiserSettings settings;
    private ThemePreferences themeManager;
    private MusicPlayer effectsProvider;
    private Spinner presetSpinner;
    /**
     * Created with this activity so the connection can call back into it; it is bound in onStart
     * and unbound in onDestroy.
     */
    private ServiceConnection serviceConnection = new EqualiserServiceConnection(this);
    private Music_Service musicService;
    private Toolbar toolbar;
    private SwitchCompat equaliserSwitch;

    /**
     * Accessors used by the listeners and the service connection.
     */
    public static MusicPlayer setEffectsProvider(Activity_Equaliser equaliser, MusicPlayer effectsProvider) {
        // Each static setter returns the value it stores. setupEqualiser, setupBassBoost and
        // setupVirtualizer all read the effects provider, so it must be set before those init
        // hooks run.
        equaliser.effectsProvider = effectsProvider;
        return effectsProvider;
    }

    public Equalizer getEqualizer() {
        return equaliser;
    }

    public static Music_Service setMusicService(Activity_Equaliser equaliser, Music_Service musicService) {
        equaliser.musicService = musicService;
        return musicService;
    }

    public static boolean setServiceBound(Activity_Equaliser equaliser, boolean serviceBound) {
        equaliser.serviceBound = serviceBound;
        return serviceBound;
    }

    public EqualiserSettings getSettings() {
        return settings;
    }

    public Spinner getPresetSpinner() {
        return presetSpinner;
    }

    public ArrayList getBandSeekBars() {
        return bandSeekBars;
    }

    public Virtualizer getVirtualizer() {
        return virtualizer;
    }

    public BassBoost getBassBoost() {
        return bassBoost;
    }

    public MusicPlayer getEffectsProvider() {
        return effectsProvider;
    }

    public static Resources getEqualiserResources(Activity_Equaliser equaliser) {
        return equaliser.resources;
    }

    public static TextView getPitchText(Activity_Equaliser equaliser) {
        return equaliser.pitchText;
    }

    public static TextView getSpeedText(Activity_Equaliser equaliser) {
        return equaliser.speedText;
    }

    public static ArrayList getPresetNames(Activity_Equaliser equaliser) {
        return equaliser.presetNames;
    }

    public static Music_Service getMusicService(Activity_Equaliser equaliser) {
        return equaliser.musicService;
    }

    public static void initEqualiser(Activity_Equaliser equaliser) {
        // These static hooks are the only callers of the private setup methods in this class.
        equaliser.setupEqualiser();
    }

    public static void initVirtualizer(Activity_Equaliser equaliser) {
        equaliser.setupVirtualizer();
    }

    public static void initBassBoost(Activity_Equaliser equaliser) {
        equaliser.setupBassBoost();
    }

    public static void initPlaybackParams(Activity_Equaliser equaliser) {
        equaliser.setupPlaybackParams();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, or the inflated views
        // would not pick up its style.
        applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equaliser);

        settings = new EqualiserSettings(this);
        themeManager = new ThemePreferences(this);
        resources = getResources();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        presetSpinner = (Spinner) findViewById(R.id.spinner_equaliser_presets);
        equaliserSwitch = (SwitchCompat) findViewById(R.id.equaliser_switch);
        equaliserSwitch.setOnCheckedChangeListener(new EqualiserEnableListener(this));

        setSupportActionBar(toolbar);

        /**
         * Inflate views
         */
        equaliserRoot = (LinearLayout) findViewById(R.id.equalizer_root_view);
        // These views are inflated without a parent and stay off screen until a setup method
        // attaches them to equaliserRoot.
        audioEffectsView = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_audio_effects, null);
        playbackParamsView = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_playback_params, null);

        /**
         * Audio Effects
         */
        virtualiserSeekBar = (AppCompatSeekBar) audioEffectsView.findViewById(R.id.seekBar_virtualiser_strength);
        virtualiserSeekBar.setOnSeekBarChangeListener(new VirtualizerSeekListener(this));

        bassBoostSeekBar = (AppCompatSeekBar) audioEffectsView.findViewById(R.id.seekBar_bass_boost);
        bassBoostSeekBar.setOnSeekBarChangeListener(new BassBoostSeekListener(this));

        /**
         * Playback Parameters
         */
        pitchSeekBar = (AppCompatSeekBar) playbackParamsView.findViewById(R.id.seekBar_playback_pitch);
        // The pitch and speed bars get their range here, before setupPlaybackParams restores saved
        // progress into that range.
        pitchSeekBar.setMax(maxProgress);
        pitchSeekBar.setOnSeekBarChangeListener(new PitchSeekListener(this));

        speedSeekBar = (AppCompatSeekBar) playbackParamsView.findViewById(R.id.seekBar_playback_speed);
        speedSeekBar.setMax(maxProgress);
        speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));

        pitchText = (TextView) playbackParamsView.findViewById(R.id.textView_playback_pitch);
        speedText = (TextView) playbackParamsView.findViewById(R.id.textView_playback_speed);

        // Runs only after all four fixed sliders have been looked up, because it tints each of
        // them.
        applyThemeColors();
    }

    private void applyTheme() {
        theme = new ThemePreferences(this).getTheme();
        if (theme == 1) {
            setTheme(R.style.DarkAppTheme_Base);
        } else {
            setTheme(R.style.LightAppTheme_Base);
        }
    }

    /**
     * Applies the user's theme colours to the toolbar, status bar and controls.
     */
    private void applyThemeColors() {
        int color = themeManager.getPrimaryColour();
        int accentColor = themeManager.getAccentColour();

        toolbar.setBackgroundColor(color);
        UiUtils.setSystemBarsColor(getWindow(), color);

        tintSeekBar(bassBoostSeekBar);
        tintSeekBar(virtualiserSeekBar);
        tintSeekBar(pitchSeekBar);
        tintSeekBar(speedSeekBar);

        // Only the switch thumb is tinted with the accent colour; the track keeps its theme
        // default.
        equaliserSwitch.setThumbDrawable(UiUtils.tintDrawable(equaliserSwitch.getThumbDrawable(), accentColor));
    }

    /**
     * Replaces both the progress and thumb drawables with accent-tinted ones; setupEqualiser also
     * uses it for every band slider it creates.
     */
    private void tintSeekBar(AppCompatSeekBar seekBar) {
        int accent = themeManager.getAccentColour();
        Drawable progress = UiUtils.tintDrawable(seekBar.getProgressDrawable(), accent);
        Drawable thumb = UiUtils.tintDrawable(seekBar.getThumb(), accent);
        seekBar.setThumb(thumb);
        seekBar.setProgressDrawable(progress);
    }

    /**
     * Set up equaliser.
     */
    private void setupEqualiser() {
        // Band labels are built in code rather than from a style, so their colour follows the
        // theme value.
        int textColor = (theme == 1) ? Color.WHITE : Color.BLACK;
        equaliser = effectsProvider.getEqualizer();
        // When the equaliser is null, no band rows are added, and the audio effects view is never
        // added either, because that only happens in the supported branch.
        if (equaliser == null) {
            Toast.makeText(this, resources.getString(R.string.EQUALISER_equaliser_not_supported), Toast.LENGTH_SHORT).show();
        } else {
            short numberFrequencyBands = equaliser.getNumberOfBands();
            short numPresets = equaliser.getNumberOfPresets();
            // Band levels are in millibels. For a range of -1500 to 1500, integer division by 100
            // gives labels of -15 dB and 15 dB.
            final short lowerEqualizerBandLevel = equaliser.getBandLevelRange()[0];
            final short upperEqualizerBandLevel = equaliser.getBandLevelRange()[1];
            // Device presets fill indices 0 to numPresets-1, so their spinner positions equal the
            // preset numbers later passed to usePreset.
            for (short i = 0; i < numPresets; i++) {
                presetNames.add(equaliser.getPresetName(i));
            }
            /**
             * Add "custom" preset last.
             */
            presetNames.add(resources.getString(R.string.EQUALISER_custom_preset));
            presetSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, presetNames));
            System.out.println("PRESETS LIST SIZE: " + presetNames.size());
            System.out.println("PRESETS SPINNER ADAPTER SIZE: " + presetSpinner.getAdapter().getCount());
            System.out.println("EQUALISER CURRENT PRESET: " + settings.getEqualiserPreset());
            System.out.println("EQUALISER CUSTOm PRESET: " + settings.isCustomPreset());
            // With 10 device presets, for example, the custom entry sits at position 10, which is
            // presetNames.size() - 1. Otherwise the saved preset index is used directly as the
            // spinner position.
            if (settings.isCustomPreset()) {
                presetSpinner.setSelection(presetNames.size() - 1);
            } else {
                presetSpinner.setSelection(settings.getEqualiserPreset());
            }
            // The selection listener is attached only after the saved selection has been applied.
            presetSpinner.setOnItemSelectedListener(this);
            for (short i = 0; i < numberFrequencyBands; i++) {
                /**
                 * Create the frequency label
                 */
                TextView freqTextView = new TextView(this);
                freqTextView.setPadding(10, 10, 10, 10);
                freqTextView.setTextColor(textColor);
                freqTextView.setLayoutParams(new
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                freqTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz; for example,
                // 60000 is shown as 60 Hz.
                freqTextView.setText((equaliser.getCenterFreq(i) / 1000) + " Hz");
                equaliserRoot.addView(freqTextView);

                /**
                 * Create the seekBar row
                 */
                final int PADDING = 10;
                LinearLayout seekBarRow = new LinearLayout(this);
                seekBarRow.setOrientation(LinearLayout.HORIZONTAL);
                TextView lowerEqualizerBandLevelTextView = new TextView(this);
                lowerEqualizerBandLevelTextView.setTextColor(textColor);
                lowerEqualizerBandLevelTextView.setPadding(PADDING, PADDING, PADDING, PADDING);
                lowerEqualizerBandLevelTextView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                lowerEqualizerBandLevelTextView.setText((lowerEqualizerBandLevel / 100) + " dB");
                TextView upperEqualizerBandLevelTextView = new TextView(this);
                upperEqualizerBandLevelTextView.setTextColor(textColor);
                upperEqualizerBandLevelTextView.setPadding(PADDING, PADDING, PADDING, PADDING);
                upperEqualizerBandLevelTextView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                upperEqualizerBandLevelTextView.setText((upperEqualizerBandLevel / 100) + " dB");
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                AppCompatSeekBar seekBar = new AppCompatSeekBar(this);
                seekBar.setLayoutParams(layoutParams);
                // Slider progress cannot be negative, so the level range is shifted to start at
                // zero. With bounds -1500 and 1500, the max is 3000, and a level of 0 maps to
                // progress 1500.
                seekBar.setMax(upperEqualizerBandLevel - lowerEqualizerBandLevel);
                /**
                 * Start at the band's current level.
                 */
                seekBar.setProgress(equaliser.getBandLevel(i) - lowerEqualizerBandLevel);
                // The listener receives the band index and the lower bound used by this offset.
                seekBar.setOnSeekBarChangeListener(new BandLevelSeekListener(this, i, lowerEqualizerBandLevel));
                tintSeekBar(seekBar);
                bandSeekBars.add(seekBar);
                seekBarRow.addView(lowerEqualizerBandLevelTextView);
                seekBarRow.addView(seekBar);
                seekBarRow.addView(upperEqualizerBandLevelTextView);
                equaliserRoot.addView(seekBarRow);
            }
            // Added after the band rows so the bass boost and virtualiser controls appear beneath
            // them.
            equaliserRoot.addView(audioEffectsView);
            // While the equaliser is off, the preset spinner and band sliders are disabled. When
            // it is on, checking the switch notifies the EqualiserEnableListener set in onCreate,
            // if the switch was unchecked.
            if (!equaliser.getEnabled()) {
                presetSpinner.setEnabled(false);
                for (SeekBar seekBar : bandSeekBars) {
                    seekBar.setEnabled(false);
                }
            } else {
                equaliserSwitch.setChecked(true);
            }
        }
    }

    /**
     * Set up BassBoost in equaliser view.
     */
    private void setupBassBoost() {
        bassBoost = effectsProvider.getBassBoost();
        // BassBoost strength runs from 0 to 1000, matching the slider max. If the effect is
        // missing or its strength cannot be adjusted, the slider is zeroed and disabled and the
        // setting is turned off.
        if (bassBoost != null && bassBoost.getStrengthSupported()) {
            bassBoostSeekBar.setMax(1000);
            bassBoostSeekBar.setProgress(bassBoost.getRoundedStrength());
        } else {
            bassBoostSeekBar.setProgress(0);
            bassBoostSeekBar.setEnabled(false);
            settings.setBassBoostEnabled(false);
            Toast.makeText(this, resources.getString(R.string.EQUALISER_bass_boost_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set up Virtualiser in equaliser view.
     */
    private void setupVirtualizer() {
        virtualizer = effectsProvider.getVirtualizer();
        // Uses the same 0 to 1000 strength scale and the same fallback as bass boost.
        if (virtualizer != null && virtualizer.getStrengthSupported()) {
            virtualiserSeekBar.setMax(1000);
            virtualiserSeekBar.setProgress(virtualizer.getRoundedStrength());
        } else {
            virtualiserSeekBar.setProgress(0);
            virtualiserSeekBar.setEnabled(false);
            settings.setVirtualiserEnabled(false);
            Toast.makeText(this, resources.getString(R.string.EQUALISER_virtualiser_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set up playback parameters in equaliser view.
     */
    private void setupPlaybackParams() {
        // If playback parameters are unsupported, the view is taken off the root. Otherwise it is
        // appended and the saved pitch and speed progress is restored within the 0 to 200 range.
        if (!AudioSupport.isPlaybackParamsSupported()) {
            equaliserRoot.removeView(playbackParamsView);
        } else {
            equaliserRoot.addView(playbackParamsView);
            pitchSeekBar.setProgress(settings.getPlaybackPitch());
            speedSeekBar.setProgress(settings.getPlaybackSpeed());
        }
    }

    /**
     * Service interactions.
     */

    @Override
    public void onStart() {
        super.onStart();
        // The bind is requested on every onStart; BIND_AUTO_CREATE creates the service if it is
        // not already running.
        Intent intent = new Intent(this, Music_Service.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        /**
         * Store changed EqualiserSettings
         */
        if (equaliser != null) {
            // Saving is skipped entirely when no equaliser was obtained. For the custom entry in
            // the last spinner position, presetPos stays 0 and only the custom flag records the
            // choice.
            int presetPos = 0;
            if (presetSpinner.getSelectedItemPosition() == presetNames.size() - 1) {
                settings.setCustomPreset(true);
            } else {
                settings.setCustomPreset(false);
                presetPos = presetSpinner.getSelectedItemPosition();
            }
            /**
             * Equaliser properties
             */
            String properties = "Equalizer;" + "curPreset=" + presetPos + ";numBands=" + equaliser.getNumberOfBands() + ";";
            // Loops over the created sliders, whose count equals the band count once
            // setupEqualiser has run.
            for (short i = 0; i < bandSeekBars.size(); i++) {
                properties += ("band" + (i + 1) + "Level=" + equaliser.getBandLevel(i) + ";");
            }
            System.out.println("NEW EQUALISER PROPERTIES: " + properties);
            settings.setEqualiserProperties(properties);
            settings.setEqualiserPreset(presetPos);
        }
        /**
         * Bass Boost properties
         */
        if (bassBoost != null) {
            // Bass boost and virtualiser are saved independently of the equaliser, each only when
            // that effect was obtained.
            settings.setBassBoostProperties(bassBoost.getProperties().toString());
        }
        /**
         * Virtualizer Properties
         */
        if (virtualizer != null) {
            settings.setVirtualiserProperties(virtualizer.getProperties().toString());
        }
        // All settings are written before super.onStop runs.
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unbinding a connection that was never bound throws IllegalArgumentException, so the flag
        // set through setServiceBound guards the call.
        if (serviceBound) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
        UiUtils.requestGc();
    }

    /**
     * OnItemSelected methods.
     */

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The adapter position doubles as the preset number, which holds for every entry except
        // the custom one at the end.
        short position = (short) pos;
        String selectedPreset = presetNames.get(pos);
        System.out.println("ON ITEM SELECTED");
        if (equaliser != null) {
            // The custom entry is recognised by its label. Choosing it applies nothing and leaves
            // the current band levels as they are.
            if (!selectedPreset.equals(resources.getString(R.string.EQUALISER_custom_preset))) {
                equaliser.usePreset(position);
                settings.setEqualiserPreset(position);
                for (short i = 0; i < bandSeekBars.size(); i++) {
                    System.out.println("SETTING BAND: " + equaliser.getBandLevel(i) + equaliser.getBandLevelRange()[1]);
                    // This uses the same level-to-progress mapping as the initial setup: the level
                    // minus the lower bound of the range.
                    bandSeekBars.get(i).setProgress(equaliser.getBandLevel(i) - equaliser.getBandLevelRange()[0]);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
