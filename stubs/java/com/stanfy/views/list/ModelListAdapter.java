// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.views.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.stanfy.app.Application;
import com.stanfy.content.UniqueObject;
import com.stanfy.images.ImagesManagerContext;

import java.util.ArrayList;
import java.util.List;

/** Adapter drawing its elements with an element renderer; a row's tag is the renderer's holder. */
public class ModelListAdapter<MT extends UniqueObject> extends BaseAdapter {

  /** Renders one element into a row inflated from layoutId. */
  public abstract static class ElementRenderer<MT> {
    private final int layoutId;

    public ElementRenderer(final int layoutId) { this.layoutId = layoutId; }

    public int getLayoutId() { return layoutId; }

    public abstract void render(Adapter adapter, ViewGroup parent, MT element, View view, Object holder, int position);

    public Object createHolder(final View view, final ImagesManagerContext<?> imagesManagerContext) { return null; }
  }

  private final Context context;
  private final ElementRenderer<MT> renderer;
  private final ImagesManagerContext<?> imagesContext;
  private final ArrayList<MT> elements = new ArrayList<MT>();

  public ModelListAdapter(final Context context, final ElementRenderer<MT> renderer) {
    this.context = context;
    this.renderer = renderer;
    final Context app = context.getApplicationContext();
    this.imagesContext = app instanceof Application ? ((Application) app).getImagesContext() : null;
  }

  public Context getContext() { return context; }

  public void addAll(final List<? extends MT> list) {
    elements.addAll(list);
    notifyDataSetChanged();
  }

  public void clear() {
    elements.clear();
    notifyDataSetChanged();
  }

  @Override
  public int getCount() { return elements.size(); }

  @Override
  public MT getItem(final int position) { return elements.get(position); }

  @Override
  public long getItemId(final int position) { return elements.get(position).getId(); }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      view = LayoutInflater.from(context).inflate(renderer.getLayoutId(), parent, false);
      view.setTag(renderer.createHolder(view, imagesContext));
    }
    renderer.render(this, parent, getItem(position), view, view.getTag(), position);
    return view;
  }
}
