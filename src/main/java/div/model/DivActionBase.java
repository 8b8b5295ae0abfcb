/*
 * Read-only view of an action: its typed action, menu items and payload JSON object, plus log id,
 * referer, target, URL and enabled flag as Expression values.
 */
package div.model;

import org.json.JSONObject;

import com.yandex.div.json.expressions.Expression;

public interface DivActionBase {

    TypedAction getTypedAction();

    ActionMenu getMenuItems();

    Expression getLogId();

    Expression getReferer();

    Expression getTarget();

    JSONObject getPayload();

    Expression getUrl();

    Expression isEnabled();
}
