/*
 * Packages the compass-dialog call as a Runnable for code that runs tasks later; the private
 * constructor leaves create as the only way to build one.
 */
package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls CompassCalibrationCallback.showCompassDialog on the instance captured at creation.
 */
final class ShowCompassDialogTask implements Runnable {

    /**
     * Fixed at creation, so running the same task twice calls the dialog on the same object twice.
     */
    private final CompassCalibrationCallback outer;

    private ShowCompassDialogTask(CompassCalibrationCallback outer) {
        this.outer = outer;
    }

    public static Runnable create(CompassCalibrationCallback outer) {
        return new ShowCompassDialogTask(outer);
    }

    @Override
    public void run() {
        this.outer.showCompassDialog();
    }
}
