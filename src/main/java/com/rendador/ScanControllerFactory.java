package com.rendador;

import com.melrevik.ui.dumpclean.tencent.view.CleanView;
import com.melrevik.ui.dumpclean.tencent.view.TencentScanView;

/**
 * Creates the scan controller of a QQ or WeChat clean screen, bound to the scanner of that app's
 * files.
 */
public final class ScanControllerFactory {

    private ScanControllerFactory() {
    }

    /**
     * The controller for {@code cleanView}: the QQ scanner for "clean_qq", else the WeChat one.
     * Scanner changes refresh the screen until the controller's listener is detached.
     */
    public static ScanController create(final CleanView cleanView) {
        ScanController controller = new ScanController() {
        };
        controller.view = new ScanViewAdapter(cleanView);
        controller.scanner = "clean_qq".equals(cleanView.getFileType())
                ? BaseStorage.forSdCard() : BaseStorage.forPhone();
        controller.cleanConfig = new StateListener() {
            @Override
            public void onChanged() {
                cleanView.onDataChanged();
            }

            @Override
            public void onChanged(boolean partial) {
                cleanView.refresh(partial);
            }
        };
        controller.scanner.setStateListener(controller.cleanConfig);
        return controller;
    }

    /**
     * Presents a {@link CleanView} screen to the controller.
     */
    private static final class ScanViewAdapter implements TencentScanView {
        private final CleanView cleanView;

        ScanViewAdapter(CleanView cleanView) {
            this.cleanView = cleanView;
        }

        @Override
        public void setLoading(boolean isLoading) {
            // While loading only the sizes change; a finished step rebuilds the list too.
            cleanView.refresh(isLoading);
        }

        @Override
        public void onScanCancelled() {
            cleanView.hideAnimation();
        }

        @Override
        public void refreshList() {
            cleanView.onDataChanged();
        }

        @Override
        public String getScanType() {
            return cleanView.getFileType();
        }

        @Override
        public void showCleaning() {
            cleanView.onCleanStart();
        }

        @Override
        public void onCleanFinished() {
            cleanView.onCleanFinished();
        }
    }
}
