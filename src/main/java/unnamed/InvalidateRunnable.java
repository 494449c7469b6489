/*
 * Posted by GifMovieView.onDraw. When run, it calls updateFrame, which redraws only if the view is
 * visible.
 */
package unnamed;

class InvalidateRunnable
    implements Runnable
{
      InvalidateRunnable(GifMovieView gifView)
      {
        super();
        view = gifView;
      }
      @Override
      public void run()
      {
        view.updateFrame();
      }
      
    final GifMovieView view;
}
