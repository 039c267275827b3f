/*
 * Settings screen where the user enters a six-part mac id on a custom hex keyboard and picks a
 * pulse count and a polarity for each of remote, lock, unlock and trunk through eight toggle
 * switches. onCreate binds the views, registers the six fields with CustomKeyboard, adds
 * auto-advance watchers and loads any saved values with setValues. The keyboard's clear and save
 * keys call back into clear and save; save checks the fields, writes a map of all values through
 * Util.writeObject, refreshes Util.setMac and closes the screen.
 */
package com.obrora;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import java.util.HashMap;
import java.util.Map;

public class Settingss extends AppCompatActivity
{

    CustomKeyboard mCustomKeyboard;
    /**
     * Order follows mac1 to mac6; CustomKeyboard treats edit[0] as the first field and save writes
     * the parts in this order.
     */
    EditText[]edit=new EditText[6];

    ToggleSwitch switchRemote;
    ToggleSwitch switchLock;
    ToggleSwitch switchUnlock;
    ToggleSwitch switchTrunk;

    ToggleSwitch switchRemoteP;
    ToggleSwitch switchLockP;
    ToggleSwitch switchUnlockP;
    ToggleSwitch switchTrunkP;
    public void clear()
    {
        // Focus moves to the first field before clearing, so typing resumes at the start of the
        // mac id.
        edit[0].requestFocus();
        for(int i=0;i<6;i++)
        {
                edit[i].setText("");
        }
    }

    public void save()
    {
        int a=0;
        for(a=0;a<6;a++)
        {
                // Any field with fewer than two characters stops the save with a toast, so nothing
                // is written and the screen stays open.
                if(edit[a].getText().toString().length()<2)
                {
                        Toast.makeText(getApplicationContext(), "Please enter the complete mac id", Toast.LENGTH_SHORT).show();
                        return;
                }
        }

            // Map values: "mac" holds a String[6], the pulse keys hold Integer, and the polarity
            // keys hold String.
            Map<String, Object> data = new HashMap<>();
            String[] mac = new String[6];

            for (int i = 0; i < 6; i++) {
                // read mac
                mac[i] = edit[i].getText().toString();
            }

            data.put("mac", mac);

            // read pulse values

            int pulses;
            String remotePolarity;
            int lockPulses;
            String lockPolarity;
            int unLockPulses;
            String unLockPolarity;
            int trunkPulses;
            String trunkPolarity;

            // Toggle positions start at 0, so the first position stores 1 pulse and the third
            // stores 3.
            pulses = switchRemote.getCheckedTogglePosition() + 1;
            // Polarity is kept as the position in text form, such as "0" or "1", and setValues
            // parses it back with Integer.parseInt.
            remotePolarity = Integer.toString(switchRemoteP.getCheckedTogglePosition());

            lockPulses = switchLock.getCheckedTogglePosition() + 1;
            lockPolarity = Integer.toString(switchLockP.getCheckedTogglePosition());

            unLockPulses = switchUnlock.getCheckedTogglePosition() + 1;
            unLockPolarity = Integer.toString(switchUnlockP.getCheckedTogglePosition());

            trunkPulses = switchTrunk.getCheckedTogglePosition() + 1;
            trunkPolarity = Integer.toString(switchTrunkP.getCheckedTogglePosition());
            //map
            data.put("pulses", pulses);
            data.put("remotePolarity", remotePolarity);
            data.put("lockPulses", lockPulses);
            data.put("lockPolarity", lockPolarity);
            data.put("unLockPulses", unLockPulses);
            data.put("unLockPolarity", unLockPolarity);
            data.put("trunkPulses", trunkPulses);
            data.put("trunkPolarity", trunkPolarity);


            // save
            // These keys and value types must match the reads and casts in setValues.
            Util.writeObject(getApplicationContext(),Util.fileName,data);
            // Called after the write so that Util picks up the mac id just stored.
            Util.setMac();
            finish();
    }

    private void addTextWatcher(final int index)
    {
        // index is final so the anonymous watcher uses the field's fixed position when it moves
        // focus.
        final EditText editText = edit[index];
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3)
            { }

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3)
            {
                // move on to the next field once two hex digits are entered
                if(s.length()>=2)
                {
                    // The last field (index 5) has no next field, so focus stays there.
                    if(index!=(edit.length-1))
                    {edit[index+1].requestFocus();}
                }
                Log.e("BA", "onTextChanged");
                Log.e("BA", Integer.toString(editText.getWidth()));
            }

            @Override
            public void afterTextChanged(Editable s)
            { }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width=metrics.widthPixels;
        int height=metrics.heightPixels;

        Log.i("BA","widthScreen "+Integer.toString(width));
        Log.i("BA","heightScreen "+Integer.toString(height));


        setContentView(R.layout.activity_settings);

        switchRemote=findViewById(R.id.switchRemote);
        switchLock=findViewById(R.id.switchLock);
        switchUnlock=findViewById(R.id.switchUnlock);
        switchTrunk=findViewById(R.id.switchTrunk);
        switchRemoteP=findViewById(R.id.switchRemoteP);
        switchLockP=findViewById(R.id.switchLockP);
        switchUnlockP=findViewById(R.id.switchUnlockP);
        switchTrunkP=findViewById(R.id.switchTrunkP);

        edit[0]=findViewById(R.id.mac1);
        edit[1]=findViewById(R.id.mac2);
        edit[2]=findViewById(R.id.mac3);
        edit[3]=findViewById(R.id.mac4);
        edit[4]=findViewById(R.id.mac5);
        edit[5]=findViewById(R.id.mac6);

        // Must come after setContentView, since the constructor looks up the keyboard view in this
        // layout.
        mCustomKeyboard = new CustomKeyboard(this,R.id.keyboardview,R.layout.hexkbd);

        mCustomKeyboard.registerEditText(R.id.mac1);
        mCustomKeyboard.registerEditText(R.id.mac2);
        mCustomKeyboard.registerEditText(R.id.mac3);
        mCustomKeyboard.registerEditText(R.id.mac4);
        mCustomKeyboard.registerEditText(R.id.mac5);
        mCustomKeyboard.registerEditText(R.id.mac6);

        // Each field gets its own watcher tied to its index, so filling one field moves focus to
        // the next.
        for(int i=0;i<6;i++)
        {
            addTextWatcher(i);
        }

        Button saveButton= findViewById(R.id.saveButton);

        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                save();
            }
        });

        // Runs last, after every field and switch has been bound, because it writes into all of
        // them.
        setValues();
    }

    private void screenSizeError()
    {
        Toast.makeText(Util.appContext,"ERROR SCREEN SIZE/ORIENTATION NOT SUPPORTED. EXITING...",Toast.LENGTH_LONG).show();
        finish();
    }

    @SuppressWarnings("unchecked")
    private void setValues()
    {
        Map<String,Object> data=null;
        try
        {
            // Any failure while reading or casting the file leaves all fields and switches at
            // their layout defaults.
            data=(Map<String,Object>) Util.readObject(Util.context,Util.fileName);
        }
        catch(Exception e)
        {
            Log.e("BA","NO settings file");
            return;
        }
        if(data==null)
        {
            return;
        }
        // The array must hold at least six entries, since each one is written into a field.
        String[] mac=(String[])data.get("mac");

        for(int i=0;i<6;i++)
        {
            this.edit[i].setText(mac[i]);
        }

        int rPulses=0;
        String rPolarity;

        int lPulses=0;
        String lPolarity;

        int uPulses=0;
        String uPolarity;

        int tPulses=0;
        String tPolarity;
        try
        {
            // Unboxing a missing key throws NullPointerException, which the catch below turns into
            // an early return.
            rPulses = (int) data.get("pulses");
            // The remote pulse switch is set inside the try, so if a later key fails it keeps the
            // loaded value while the other switches keep their defaults.
            switchRemote.setCheckedTogglePosition(rPulses-1);

            rPolarity =(String)data.get("remotePolarity");

            lPulses = (int)data.get("lockPulses");
            lPolarity =(String)data.get("lockPolarity");

            uPulses = (int)data.get("unLockPulses");
            uPolarity =(String)data.get("unLockPolarity");

            tPulses = (int)data.get("trunkPulses");
            tPolarity =(String)data.get("trunkPolarity");
        }
        catch (Exception e)
        {
            // Returning here skips every setter below, so a partly broken file changes at most the
            // mac fields and the remote pulse switch.
            return; // retain default value incase of any error
        }

        // Example: a stored "1" selects the second polarity position, and a stored lock count of 2
        // selects lock position 1.
        switchRemoteP.setCheckedTogglePosition(Integer.parseInt(rPolarity));

        switchLock.setCheckedTogglePosition(lPulses-1);
        switchLockP.setCheckedTogglePosition(Integer.parseInt(lPolarity));

        switchUnlock.setCheckedTogglePosition(uPulses-1);
        switchUnlockP.setCheckedTogglePosition(Integer.parseInt(uPolarity));

        switchTrunk.setCheckedTogglePosition(tPulses-1);
        switchTrunkP.setCheckedTogglePosition(Integer.parseInt(tPolarity));
    }


}
