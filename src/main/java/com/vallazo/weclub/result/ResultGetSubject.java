/*
 * Extends Result with a subject's id, name, finished flag and ordered lessons. While isFinished is
 * false, the Data methods find the learner's current spot by counting learned lessons from the
 * front up to the first unlearned one. The text and practice checks then count watched videos in
 * that lesson up to the first unwatched one.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.Lesson;
import com.vallazo.weclub.model.Video;

import java.util.List;

public class ResultGetSubject extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private boolean isFinished;
        private List<Lesson> lessons;
        private long subjectId;
        private String subjectName;

        public boolean isFinished() {
            return isFinished;
        }

        public void setIsFinished(boolean isFinished) {
            this.isFinished = isFinished;
        }

        public List<Lesson> getLessons() {
            return lessons;
        }

        public void setLessons(List<Lesson> lessons) {
            this.lessons = lessons;
        }

        public long getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(long subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getCurrentLearning() {
            if (!isFinished) {
                int lessonPos = 0;
                int videoPos = 0;

                // Only the leading run counts: a learned lesson that comes after an unlearned one
                // is ignored.
                for (Lesson lesson : lessons) {
                    if (lesson.isLearned()) {
                        lessonPos++;
                    } else {
                        break;
                    }
                }

                // Needs lessons to hold an unlearned entry. If the list is empty or every lesson
                // is learned, lessonPos equals the size and get throws.
                List<Video> videoList = lessons.get(lessonPos).getVideos();
                for (Video video : videoList) {
                    if (video.isWatched()) {
                        videoPos++;
                    } else {
                        break;
                    }
                }

                // Example: lessons learned, unlearned, with the second lesson's videos watched,
                // watched, unwatched, give lessonPos 1 and videoPos 2, so the text names the
                // lesson at index 1 and section 3. If every video is watched, the practice message
                // is returned instead.
                return (videoPos != videoList.size()
                        ? "您已经学到" + lessons.get(lessonPos).getLessonName() + "第" + (videoPos + 1) + "小节啦！"
                        : "您正在做" + lessons.get(lessonPos).getLessonName() + "随堂练习啦！");

            } else {
                return null;
            }
        }

        /**
         * Returns the index of the first unlearned lesson, the lesson count when all are learned,
         * or -1 when the subject is finished.
         */
        public int getCurrentLearningLessonPos() {
            if (!isFinished) {
                int lessonPos = 0;

                for (Lesson lesson : lessons) {
                    if (lesson.isLearned()) {
                        lessonPos++;
                    } else {
                        return lessonPos;
                    }
                }

                return lessonPos;
            }

            return -1;
        }

        public boolean isPracticeNext() {
            if (!isFinished) {
                int lessonPos = 0;
                int videoPos = 0;

                for (Lesson lesson : lessons) {
                    if (lesson.isLearned()) {
                        lessonPos++;
                    } else {
                        break;
                    }
                }

                List<Video> videoList = lessons.get(lessonPos).getVideos();
                for (Video video : videoList) {
                    if (video.isWatched()) {
                        videoPos++;
                    } else {
                        break;
                    }
                }

                // True when every video of the current lesson is watched, which includes a lesson
                // with no videos.
                return videoPos == videoList.size();
            }

            return false;
        }
    }
}
