package items;

import app.catalog.MaterialData;

/**
 * Inventory card of a material. It has no action; selecting it only frames it.
 */
public class MaterialWidget extends SelectableRow {

	public interface MaterialListener {
		void onSelect(MaterialWidget widget);
	}

	private MaterialListener listener;

	public void setData(MaterialData item, int count) {
		setRelicItem(item, count);
	}

	public void setListener(MaterialListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSelect() {
		if (listener != null) listener.onSelect(this);
	}
}
