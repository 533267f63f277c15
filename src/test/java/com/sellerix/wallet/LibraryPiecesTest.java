/*
 * Robolectric tests of the view-model factory and the generated data-binding classes. The first
 * test builds a WebViewViewModel through its factory, then checks that the activity's ViewModel
 * store hands back the same instance. The second inflates each layout, builds its binding by
 * reflection, and checks the root and every public final View field.
 */
package com.sellerix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.bun.viewModel.WebViewViewModel;
import com.bun.viewModel.factory.WebViewViewModelFactory;
import com.sellerix.wallet.binding.*;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The com.bun view-model factories and the binding classes (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Test
    public void factoryCreatesItsViewModelForAnActivity() {
        // A bare FragmentActivity, fully set up, is enough as the owner of the ViewModel store.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebViewViewModel model = ViewModelProviders.of(activity, new WebViewViewModelFactory("dapps.example"))
                .get(WebViewViewModel.class);
        assertEquals("http://dapps.example", model.getAddress());
        // A second lookup without the factory still returns the same model, because the activity's
        // ViewModel store already holds it.
        assertSame(model, ViewModelProviders.of(activity).get(WebViewViewModel.class));
    }

    @Test
    public void eachBindingBindsEveryViewOfItsLayout() throws Exception {
        // Each row pairs a binding class with the layout it is checked against.
        Object[][] bindings = {
                {BackupPhraseBinding.class, R.layout.activity_backup_phrase},
                {BalanceBinding.class, R.layout.activity_balance},
                {CropImageBinding.class, R.layout.activity_image_crop},
                {CurrencyListBinding.class, R.layout.activity_currency},
                {DragAndDropBinding.class, R.layout.activity_backup_phrase_verify},
                {FileApproveBinding.class, R.layout.activity_attachment_confirmation},
                {ImagePickerBinding.class, R.layout.fragment_chooser},
                {InviteFriendsBinding.class, R.layout.activity_trusted_friends},
                {LibraryListBinding.class, R.layout.activity_lib_licenses},
                {LicenseBinding.class, R.layout.activity_license},
                {NetworkListDialogBinding.class, R.layout.fragment_network_switcher},
                {NetworkSettingsBinding.class, R.layout.activity_settings_advanced},
                {OwnerAddressBinding.class, R.layout.activity_deposit},
                {PassphraseImportBinding.class, R.layout.activity_passphrase_import},
                {QrCodeBinding.class, R.layout.activity_qr_code},
                {RateAppBinding.class, R.layout.fragment_rate},
                {ReportReasonBinding.class, R.layout.view_report_dialog},
                {RootViewBinding.class, R.layout.view_root},
                {ScannerBinding.class, R.layout.activity_scanner},
                {SignInPassphraseBinding.class, R.layout.activity_sign_in},
                {ToolbarTitleBinding.class, R.layout.view_toolbar_title},
                {UnderstandBinding.class, R.layout.activity_backup_phrase_info},
        };
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (Object[] pair : bindings) {
            View root = LayoutInflater.from(activity).inflate((Integer) pair[1], null);
            // Every binding needs a public (DataBindingComponent, View) constructor. The component
            // is passed as null.
            ViewDataBinding binding = ((Class<?>) pair[0]).asSubclass(ViewDataBinding.class)
                    .getConstructor(DataBindingComponent.class, View.class).newInstance(null, root);
            assertSame(root, binding.getRoot());
            // getFields returns public fields only, and only final View-typed ones are checked.
            // The failure message names the class and the field that came out null.
            for (Field field : ((Class<?>) pair[0]).getFields()) {
                if (View.class.isAssignableFrom(field.getType()) && Modifier.isFinal(field.getModifiers())) {
                    assertNotNull(pair[0] + "." + field.getName(), field.get(binding));
                }
            }
        }
    }
}
