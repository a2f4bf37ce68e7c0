package cn.evranex.adsdk;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MessageHandler extends Handler {
    final AdViewGroup owner;

    MessageHandler(final AdViewGroup owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                if (owner.adDialog != null) {
                    if (owner.adDialog.isShowing()) {
                        owner.adDialog.dismiss();
                        if (owner.adDialog != null)owner.adDialog.cancel();
                    }
                    AdViewGroup.clearDialog(owner);
                }
                AdLayout.loadedFlag = false;
                break;

            case 2:
                AdViewGroup.showIntroLogo(owner);
                break;

            case 3:
                final String title = msg.getData().getString("toast");
                Toast.makeText(owner.context, title,
                        Toast.LENGTH_LONG).show();
                break;

            case 4:
                // unregister the receiver
                try {
                    owner.context
                            .unregisterReceiver(owner.installReceiver);
                } catch (final Exception re) {
                }
                break;

            case 5:
                AdViewGroup.hideMasks(owner);
                break;

        }
    }
}
