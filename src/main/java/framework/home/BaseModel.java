package framework.home;

/**
 * Base of every list item. The adapters' static sentinels are found with equals, so items compare
 * by identity.
 */
public class BaseModel {
}
