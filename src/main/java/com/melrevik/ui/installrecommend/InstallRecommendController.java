package com.melrevik.ui.installrecommend;

/**
 * Opens the install recommendation page for the package whose install this app started last.
 * InstallRecommendManager hands it the package and asks for the page when the system installer
 * reports the install done.
 */
public class InstallRecommendController {

    private static final InstallRecommendController instance = new InstallRecommendController();

    /**
     * The package the next page is shown for; null when none is waiting.
     */
    private String pendingPackage;

    private InstallRecommendController() {
    }

    public static InstallRecommendController getInstance() {
        return instance;
    }

    /**
     * Remembers the package as the one the next page is shown for. A later package replaces it.
     */
    public synchronized void addPackage(String packageName) {
        pendingPackage = packageName;
    }

    /**
     * Opens the page once for the remembered package, while the page is enabled and the package
     * is still watched by InstallRecommendManager.
     *
     * @param type         the trigger that asks for the page
     * @param durationTime how long the install took in ms, 0 when it was not measured
     */
    public synchronized void requestShow(int type, long durationTime) {
        if (pendingPackage == null || !InstallRecommendManager.isRecommendEnabled()) {
            return;
        }
        String packageName = pendingPackage;
        pendingPackage = null;
        if (InstallRecommendManager.getPendingApp(packageName) != null) {
            InstallRecommendManager.startRecommend(packageName);
        }
    }
}
