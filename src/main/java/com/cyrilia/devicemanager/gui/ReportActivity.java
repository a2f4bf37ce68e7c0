package com.cyrilia.devicemanager.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrilia.devicemanager.PluginNames;
import com.cyrilia.devicemanager.R;
import com.cyrilia.devicemanager.ReportItem;
import com.cyrilia.devicemanager.core.AnalyzerBase;
import com.cyrilia.devicemanager.core.AnalyzerService;
import com.cyrilia.devicemanager.core.Data;

import java.util.ArrayList;

/**
 * The device report: one header row per registered plugin, with its data tree below it.
 */
public final class ReportActivity extends Activity {
	PopupWindow popup;
	ListView listView;
	ReportListAdapter adapter;
	/** Header rows, one per analyzed plugin. */
	final ArrayList<ReportItem> headers = new ArrayList<ReportItem>();
	/** The rows shown: headers and the children of expanded rows. */
	final ArrayList<ReportItem> visibleItems = new ArrayList<ReportItem>();

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		listView = (ListView) findViewById(R.id.report_list);
		adapter = new ReportListAdapter(this, this, visibleItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ReportItemClickListener(this));

		if (AnalyzerService.getAnalyzers().isEmpty()) {
			new AlertDialog.Builder(this).setMessage("没有可用的插件")
					.setPositiveButton("确定", new DialogDismissListener(this)).show();
			return;
		}
		for (AnalyzerBase analyzer : AnalyzerService.getAnalyzers()) {
			new AnalysisThread(this, analyzer).start();
		}
	}

	/**
	 * Adds a plugin's header row with its tree; runs on the UI thread.
	 */
	final void addReport(final String pluginName, final Data data) {
		ReportItem header = new ReportItem("-1", 0, PluginNames.registerPlugin(pluginName));
		if (data != null) {
			addTree(header, data, 1);
		}
		headers.add(header);
		refresh();
	}

	private static void addTree(final ReportItem parent, final Data data, final int level) {
		ReportItem item = new ReportItem(String.valueOf(level), level, data.getText());
		parent.children.add(item);
		for (Data child : data.getChildren()) {
			addTree(item, child, level + 1);
		}
	}

	/**
	 * A row with children is expanded or collapsed; a leaf opens the popup with its text.
	 */
	final void onItemClick(final int position) {
		ReportItem item = visibleItems.get(position);
		if (item.hasChildren()) {
			item.setExpanded(!item.isExpanded());
			refresh();
		} else {
			View content = getLayoutInflater().inflate(R.layout.popup, null);
			((TextView) content.findViewById(R.id.popup_text)).setText(item.getText());
			content.findViewById(R.id.popup_close).setOnClickListener(new DismissClickListener(this));
			popup = new PopupWindow(content, listView.getWidth() * 4 / 5, -2);
			popup.showAtLocation(listView, Gravity.CENTER, 0, 0);
		}
	}

	private void refresh() {
		visibleItems.clear();
		for (ReportItem header : headers) {
			addVisible(header);
		}
		adapter.notifyDataSetChanged();
	}

	private void addVisible(final ReportItem item) {
		visibleItems.add(item);
		if (item.isExpanded()) {
			for (ReportItem child : item.children) {
				addVisible(child);
			}
		}
	}
}
