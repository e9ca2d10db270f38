/*
 * Eclipse preferences page for an API key and a suggestions toggle, kept in configuration-scope
 * preferences under the PREFERENCES_PAGE qualifier. init must run before createFieldEditors,
 * because the field editors bind to the store it sets. Each property change is written back and
 * saved, and the HTTP clients are refreshed. The getters open their own store on the same node, so
 * they read saved values without the page being open.
 */
package com.veldedex.infra.settings;

import com.veldedex.appli.service.VeldedexInfraService;
import com.veldedex.appli.service.api.BrowserApiService;
import com.veldedex.appli.service.api.CommonApiService;
import com.veldedex.appli.service.api.IDEApiService;
import com.veldedex.ui.notification.VeldedexNotifier;

import java.io.IOException;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class VeldedexPrefPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    /**
     * Node qualifier shared by init and both getters; changing it leaves earlier saved values
     * behind under the old node.
     */
    protected static final String PREFERENCES_PAGE = "com.veldedex.com.preferences.page";

    /**
     * Constant names become the stored keys through toString, so renaming a constant changes the
     * key.
     */
    static enum PREFERENCES {
        API_KEY,
        DISABLE_SUGGESTIONS;
    }

    public VeldedexPrefPage() {
        super(FieldEditorPreferencePage.GRID);
    }

    @Override
    public void createFieldEditors() {
        // 70 is the text field width in characters.
        StringFieldEditor apiKeyField = new StringFieldEditor(PREFERENCES.API_KEY.toString(), "Your Api Key", 70, this.getFieldEditorParent());
        addField(apiKeyField);
        BooleanFieldEditor disableSuggestionsField = new BooleanFieldEditor(PREFERENCES.DISABLE_SUGGESTIONS.toString(), "Disable suggestions", this.getFieldEditorParent());
        addField(disableSuggestionsField);
    }

    public void init(IWorkbench workbench) {
        //Getting the preference store and connect it to the page
        ScopedPreferenceStore store = new ScopedPreferenceStore(ConfigurationScope.INSTANCE, PREFERENCES_PAGE);
        setPreferenceStore(store);

        store.addPropertyChangeListener(new IPropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                // A null new value is stored as an empty string, so putValue never receives null.
                final String val = event.getNewValue() != null ? event.getNewValue().toString() : "";
                store.putValue(event.getProperty(), val);
                try {
                    VeldedexNotifier.resetServerErrorNotification();
                    store.save();
                    // The common client is rebuilt before the key check, and again alongside the
                    // other two only when the check returns true.
                    CommonApiService.getInstance().updateHttpClient();
                    boolean result = VeldedexInfraService.getApiRepo().checkVeldedexApiKey();
                    if (result) {
                        BrowserApiService.getInstance().updateHttpClient();
                        CommonApiService.getInstance().updateHttpClient();
                        IDEApiService.getInstance().updateHttpClient();
                    }
                } catch (IOException e) {
                    // Failures from save or the key check are only printed, and the listener stays
                    // registered.
                    e.printStackTrace();
                }
            }
        });

        //Specify the description of this page
        setDescription("Veldedex preferences");
    }

    public String getApiKeyValue() {
        ScopedPreferenceStore store = new ScopedPreferenceStore(ConfigurationScope.INSTANCE, PREFERENCES_PAGE);
        return store.getString(PREFERENCES.API_KEY.toString());
    }

    /**
     * Returns false when the key was never set, since the store's default boolean is false.
     */
    public boolean getSuggestionsDisabled() {
        ScopedPreferenceStore store = new ScopedPreferenceStore(ConfigurationScope.INSTANCE, PREFERENCES_PAGE);
        return store.getBoolean(PREFERENCES.DISABLE_SUGGESTIONS.toString());

    }
}
