/*
 * Keeps a per-instance list of observers of any type T, with every method synchronized on the
 * instance so adding, removing and reading never interleave. New observers go to the front of the
 * list, so getObservers returns a snapshot ordered newest first.
 */
package com.bridanex.ztfbos.base;

import java.util.ArrayList;
import java.util.List;

/**
 * App Logic的基类，实现Observer Pattern。
 */
public class BaseAppLogic<T> {
  private List<T> observers = new ArrayList<>();

  /**
   * 添加一个Delegate接口<br>
   * 每一个具体的Logic类都应该有自己的Delegate接口
   *
   * @param obs Logic的Delegate接口。
   */
  public synchronized void addObserver(T obs) {
    // An observer already in the list (by equals) is ignored and keeps its old position instead of
    // moving to the front.
    if (!observers.contains(obs)) {
      if (observers.size() == 0) {//队列为空，直接添加
        observers.add(obs);
      } else {
        observers.remove(obs);
        // Example: adding A, then B, then C gives [C, B, A].
        observers.add(0, obs);//添加到队列最前端（最新的）
      }
    }
  }

  /**
   * 移除一个已经注册过的Observer.
   *
   * @param observer 要移除的oberver对象
   */
  public synchronized void removeObserver(T observer) {
    observers.remove(observer);
  }

  /**
   * 清空当前的所有Observers对象
   */
  public synchronized void clearObservers() {
    observers.clear();
  }

  /**
   * 获取当前已经注册的所有Delegate。<br>
   * <b>注意：</b>这里的对象是内部list的<b>值复制</b>其对象本身以及其中的object还是引用的值。
   *
   * @return 注册的list
   */
  public synchronized List<T> getObservers() {
    // The copy lets callers iterate or change the returned list without holding the lock or
    // touching the internal list.
    List<T> ret = new ArrayList<>(observers.size());
    ret.addAll(observers);
    return ret;
  }
}
