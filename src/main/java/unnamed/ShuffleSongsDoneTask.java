package unnamed;

import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;

/**
 * UI-thread follow-up to ShuffleSongsTask. It enables queue shuffle only when shuffle mode is 3,
 * always calls enableShuffle on the host, and shows a toast.
 */
class ShuffleSongsDoneTask implements Runnable
{
	private final ShuffleSongsTask task;


    ShuffleSongsDoneTask(ShuffleSongsTask task)
	{
		this.task = task;
	}


	@Override
	public void run()
	{
		PlaySettings playOrderHelper = new PlaySettings(task.fragment.getActivity());
		
		if(playOrderHelper.getShuffleMode() == 3)
		{
			task.fragment.musicService.getQueue().setShuffle(true);
		}
		((Base_Activity)task.fragment.getActivity()).enableShuffle();
		Toast.makeText(task.fragment.getActivity(), task.fragment.getResources().getString(R.string.MAIN_ACTIVITY_shuffling_songs), Toast.LENGTH_SHORT).show();
	}
}
