package imagedownloader.components;

import imagedownloader.Observer;

/**
 * アプリケーションのコンポーネントを表す。
 * <p>{@link Locker}インタフェースを実装することにより
 * コンポーネントをロック/ロック解除することができる。</p>
 *
 */
public interface IDLComponent extends Observer, Locker {
}
