/*
 * Fills a radio group in initialize with one button per server and checks the one whose id equals
 * FrameworkConstants.ciscoLifeConfig, then listens for changes. Each new choice goes through
 * selectServer, which stores the id, updates the in-memory config and GlobalWebServices, and
 * refreshes the label. The label is always drawn from GlobalWebServices.baseWebServiceUrl, so it
 * shows the server actually in use. onPrepareOptionsMenu hides the settings item while this screen
 * is shown.
 */
package com.cisco.cts_framework.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.webaccess.GlobalWebServices;
import com.cisco.swtg_android.R;

/**
 * Testers' screen, offered in the menu while the app is not in production: picks the backend
 * among GlobalWebServices.ServerTypeNames. The choice is stored under the "cisco.life" preference,
 * where FrameworkConstants.loadAllCachedSettings reads it on the next start, and applied at once
 * with GlobalWebServices.setServer.
 */
public class ServerSettings extends Base
{
    private RadioGroup serverGroup;
    private TextView currentServerText;

    @Override
    public void initialize() {
        setSearchEnabled(false);
        setHeaderText(getString(R.string.ServerSettings));
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.server_settings, null);
        contentLayout.addView(linearLayout, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        serverGroup = (RadioGroup) linearLayout.findViewById(R.id.rg_server_settings);
        currentServerText = (TextView) linearLayout.findViewById(R.id.tv_server_settings_current);

        // One button per server, tagged with it; the one in use is checked.
        for (GlobalWebServices.ServerTypeNames server : GlobalWebServices.ServerTypeNames.values()) {
            RadioButton button = new RadioButton(this);
            // The view id is the server id plus one, and the server itself goes in the tag, so the
            // listener reads the tag rather than working the server back out of the id.
            button.setId(server.getId() + 1);
            button.setTag(server);
            button.setText(server.name());
            serverGroup.addView(button);
            // When no server matches the cached config, no button starts checked.
            if (server.getId() == FrameworkConstants.ciscoLifeConfig)
                button.setChecked(true);
        }
        showCurrentServer();
        // Registered after the initial check, so showing the current server stores nothing.
        serverGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) group.findViewById(checkedId);
                // checkedId is -1 when the group is cleared, and findViewById then gives null; the
                // isChecked test also ignores a button that has just lost its check.
                if (button != null && button.isChecked())
                    selectServer((GlobalWebServices.ServerTypeNames) button.getTag());
            }
        });
    }

    private void selectServer(GlobalWebServices.ServerTypeNames server) {
        CTSLogger.logDebugMessage("ServerSettings.selectServer - " + server.name());
        SharedPreferences applicationPreference = getSharedPreferences(FrameworkConstants.appPreferenceName,
                Context.MODE_PRIVATE);
        // commit writes the preference before returning, and the id is also put into
        // FrameworkConstants and GlobalWebServices, so the choice applies both now and after a
        // restart.
        applicationPreference.edit().putInt(FrameworkConstants.cisco_life_config, server.getId()).commit();
        FrameworkConstants.ciscoLifeConfig = server.getId();
        GlobalWebServices.setServer(server.getId());
        // Runs after setServer, so the label shows baseWebServiceUrl as it stands once the switch
        // is made.
        showCurrentServer();
    }

    private void showCurrentServer() {
        currentServerText.setText(getString(R.string.server_settings_current,
                Tools.getUrlDomainName(GlobalWebServices.baseWebServiceUrl)));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // With no menu this returns false; otherwise the settings item, if present, is hidden and
        // true is returned.
        boolean isPrepared = false;
        if (menu != null) {
            MenuItem settingsItem = menu.findItem(R.id.menuSettings);
            if (settingsItem != null)
                settingsItem.setVisible(false);
            isPrepared = true;
        }
        return isPrepared;
    }

    @Override
    public String getFriendlyName() {
        return "";
    }

    @Override
    public void setSearchBoxHint(boolean visiblity) {
    }
}
