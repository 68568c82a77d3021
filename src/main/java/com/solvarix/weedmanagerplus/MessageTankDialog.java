package com.solvarix.weedmanagerplus;

/**
 * Landscape form of the tank mix recommendation's message, shown over the recommendation.
 */
public class MessageTankDialog extends MessageCropDialog {

    public MessageTankDialog() {
        layout = R.layout.message_tank;
        hideButton = R.id.hideTank;
        head = "Congratulations!";
        body = "Here's the mix that can lead you to cleaner fields and higher yields.";
    }
}
