package unnamed;

import android.content.ComponentName;
import android.content.Intent;

public class IntentStrategyHoneycomb implements IntentStrategy {
    @Override
    public Intent createIntent(ComponentName name) {
        return Intent.makeMainActivity(name);
    }
}
