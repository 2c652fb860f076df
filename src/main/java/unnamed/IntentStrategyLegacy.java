package unnamed;

import android.content.ComponentName;
import android.content.Intent;

public class IntentStrategyLegacy implements IntentStrategy {
    @Override
    public Intent createIntent(ComponentName name) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(name);
        return intent;
    }
}
