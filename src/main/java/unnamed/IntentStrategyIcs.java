package unnamed;

public class IntentStrategyIcs extends IntentStrategyHoneycomb {
}
