Segment|Age
Segment 1|41
